/*
 * Shows a diagnosis screen for the nid extra, with its body and recommendations in a list header
 * and the linked additional materials listed below. Links are read from link_to_add_material in
 * delta order, and each is titled by a lookup in material. Titles and their nids are collected in
 * parallel lists, so a tapped row can open AdditionalMaterialActivity with the matching nid. A
 * separate button logs an analytics event and opens a doctor search page in WebViewActivity.
 */
package com.beldanor.terapevt.ui.screen.answer

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.R
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.analytics.event.FindDoctorButtonEvent
import com.beldanor.terapevt.analytics.AnalyticHelper
import com.beldanor.terapevt.crypto.AesDecryptor
import com.beldanor.terapevt.rating.RatingManager
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.webview.WebViewActivity
import com.beldanor.terapevt.util.ListTagHandler
import kotlinx.android.synthetic.main.activity_answer.*

class AnswerActivity : BaseActivity() {

    override fun getScreenName(): String = "Экран диагноза"

    private lateinit var body: TextView
    private lateinit var recommendation: TextView
    private var nid: String? = null
    // Kept index-aligned with the adapter's titles, because an entry is added only when its title
    // was found.
    private lateinit var materialNids: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)
        RatingManager.countQualitativeSession(this)

        setupToolbar()

        val headerView = layoutInflater.inflate(R.layout.header_answer, null)
        body = headerView.findViewById(R.id.textView2)
        recommendation = headerView.findViewById(R.id.textView3)

        nid = intent.getStringExtra("nid")
        intent.getStringExtra("vid1")

        val db = DatabaseManager.getInstance().database

        val materials = ArrayList<String>()
        materialNids = ArrayList()
        var cur: Cursor = db.rawQuery(
            "SELECT material FROM link_to_add_material WHERE nid = ? ORDER BY delta",
            arrayOf(nid.orEmpty())
        )

        // Runs a nested query for each link row, and a link whose material has no row is skipped
        // in both lists, so titles and nids stay aligned.
        if (cur.moveToFirst()) {
            do {
                val curTemp: Cursor = db.rawQuery(
                    "SELECT title FROM material WHERE nid = ?", arrayOf(cur.getString(0).orEmpty())
                )
                if (curTemp.moveToFirst()) {
                    materials.add(AesDecryptor.decrypt(curTemp.getString(0)))
                    materialNids.add(cur.getString(0))
                }
                curTemp.close()
            } while (cur.moveToNext())
        }
        cur.close()

        // Only the body column (index 1) is shown here, and the title selected with it is not
        // displayed.
        val curBodyRec = db.rawQuery("SELECT title, body FROM material WHERE nid = ?", arrayOf(nid.orEmpty()))
        curBodyRec.moveToFirst()
        val curRecom = db.rawQuery("SELECT rec FROM content_type WHERE nid = ?", arrayOf(nid.orEmpty()))
        curRecom.moveToFirst()

        body.text = Html.fromHtml(AesDecryptor.decrypt(curBodyRec.getString(1)), null, ListTagHandler())

        // The text "NULL" in rec means there are no recommendations, which leaves the view empty.
        if (curRecom.getString(0) != "NULL") {
            recommendation.text = Html.fromHtml(AesDecryptor.decrypt(curRecom.getString(0)), null, ListTagHandler())
        } else {
            recommendation.text = ""
        }
        curBodyRec.close()
        curRecom.close()

        // The header cannot be selected (isSelectable is false), and it shifts list positions by
        // one, which the click listener undoes.
        answer_additional_material_list.addHeaderView(headerView, null, false)
        val listAdapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_list_item_1, materials)

        // With no linked materials, the section title and underline are hidden but keep their
        // space (INVISIBLE, not GONE).
        if (listAdapter.isEmpty) {
            answer_additional_material_title.visibility = View.INVISIBLE
            answer_additional_material_underscore.visibility = View.INVISIBLE
        } else {
            answer_additional_material_title.visibility = View.VISIBLE
            answer_additional_material_underscore.visibility = View.VISIBLE
        }

        answer_additional_material_list.adapter = listAdapter

        answer_additional_material_list.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, id ->
                val realPosition = position - answer_additional_material_list.headerViewsCount
                val nidMaterial = materialNids[realPosition]
                val intent = Intent(this@AnswerActivity, AdditionalMaterialActivity::class.java)
                intent.putExtra("nid", nidMaterial)
                startActivity(intent)
            }
        answer_find_doctor_button.setOnClickListener { v -> openDoctorFinder() }
    }

    // Logs FindDoctorButtonEvent before opening the page, which is titled by the find_doctor_title
    // string.
    private fun openDoctorFinder() {
        AnalyticHelper.logEvent(FindDoctorButtonEvent())

        val url = "https://docdoc.ru/doctor?pid=PARTNER_ID"
        val title = getString(R.string.find_doctor_title)
        WebViewActivity.start(this, url, title)
    }

    // The back arrow acts as a back press and the home action opens the main screen, and the
    // listener returns false for every item.
    private fun setupToolbar() {
        answer_toolbar.setNavigationOnClickListener { onBackPressed() }
        answer_toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_home) {
                openMainActivity()
            }
            return@setOnMenuItemClickListener false
        }
    }

}
