/*
 * Shows one symptom and the additional materials linked to the same category. It starts from a
 * tid, or a nid that is first resolved to a tid, and walks voc_bonds to every linked nid. A
 * 'симптом' row fills `material` with a decrypted title, body and note, plus the yes value. Each
 * 'допматериал' row adds a decrypted title to the list and its nid to `nids` at the same index.
 * The header shows `material`, the button opens QuestionActivity with material[3], and list taps
 * open AdditionalMaterialActivity.
 */
package com.beldanor.terapevt.ui.screen.symptom

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.R
import com.beldanor.terapevt.crypto.AesDecryptor
import com.beldanor.terapevt.util.ListTagHandler
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.question.QuestionActivity

class SymptomActivity : BaseActivity() {

    /**
     * Read from the intent and passed on unchanged to QuestionActivity.
     */
    private var vid1: String? = null
    private var manOrWoman: Boolean = false
    /**
     * Slot 0 is the title, 1 the body, 2 the note or the literal "NULL", and 3 the yes column. If
     * several linked nids have a symptom row, each one replaces the array, so the last one read is
     * shown.
     */
    private lateinit var material: Array<String?>
    private lateinit var listView: ListView
    private lateinit var titleView: TextView
    private lateinit var bodyView: TextView
    private lateinit var noteView: TextView
    private val screenTitle = "Экран симптомов"
    /**
     * Parallel to the adapter list: entry i is the nid of the i-th additional-material title.
     */
    private val nids: ArrayList<String> = arrayListOf()

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.symptom_toolbar).apply {
            setNavigationOnClickListener { onBackPressed() }
            // The listener returns false after handling action_home, so the click is not reported
            // as consumed.
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_home) openMainActivity()
                false
            }
        }
    }

    private fun startQuestionActivity() {
        val intent = Intent(this, QuestionActivity::class.java).apply {
            putExtra("myNid", material[3])
            putExtra("manOrWoman", manOrWoman)
            putExtra("vid1", vid1)
        }
        startActivity(intent)
    }


    override fun getScreenName(): String = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_symptom)

        setupToolbar()

        listView = findViewById(R.id.symptom_category_list)
        // Inflated without a parent; it is attached to the list later as a header.
        val headerView: View = layoutInflater.inflate(R.layout.header_symptom, null)
        titleView = headerView.findViewById(R.id.textView1)
        bodyView = headerView.findViewById(R.id.textView2)
        noteView = headerView.findViewById(R.id.textView3)

        var myTid = intent.getStringExtra("myTid")
        vid1 = intent.getStringExtra("vid1")
        manOrWoman = intent.getBooleanExtra("manOrWoman", true)
        // The default true means myTid is treated as a tid unless the caller passes false.
        val typeOfData = intent.getBooleanExtra("tidOrNid", true)
        // Открыть переданную бд
        val db2 = DatabaseManager.getInstance().database
        // Создание массивов
        val c = arrayListOf<String>()
        // With a nid, every tid bound to it is tried, and the last one that exists in category is
        // kept. For example, if the nid is bound to tids 5 and 9 and only 9 is in category, myTid
        // becomes 9.
        if (!typeOfData) {
            // Если получили nid, найти tid его категории
            val cursor4 = db2.rawQuery(
                "SELECT tid FROM voc_bonds " +
                        "WHERE nid = ?", arrayOf("$myTid")
            )
            cursor4.moveToFirst()
            do {
                val cursor5 = db2.rawQuery(
                    "SELECT name FROM category " +
                            "WHERE tid = ?", arrayOf("${cursor4.getString(0)}")
                )
                if (cursor5.moveToFirst()) myTid = cursor4.getString(0)
                cursor5.close()
            } while (cursor4.moveToNext())
            cursor4.close()
        }
        // Collects every nid bound to the category, one per row.
        val cursor1 = db2.rawQuery(
            "SELECT nid FROM voc_bonds " +
                    "WHERE tid = ?", arrayOf("$myTid")
        )
        cursor1.moveToFirst()
        // In do-while form the body runs for the first row before moveToNext is checked.
        do {
            val cursor2 = db2.rawQuery(
                "SELECT nid, rec, yes FROM content_type " +
                        "WHERE nid = ? " +
                        "AND type = 'симптом'", arrayOf("${cursor1.getString(0)}")
            )
            if (cursor2.moveToFirst()) {
                val cursor3 = db2.rawQuery(
                    "SELECT title, body FROM material " +
                            "WHERE nid = ?", arrayOf("${cursor2.getString(0)}")
                )
                cursor3.moveToFirst()
                material = arrayOfNulls<String>(4)
                material[0] = AesDecryptor.decrypt(cursor3.getString(0))
                material[1] = AesDecryptor.decrypt(cursor3.getString(1))
                // The literal "NULL" in rec is stored as it is and not decrypted, and the same
                // literal is checked when the note is displayed.
                if (cursor2.getString(1) == "NULL") {
                    material[2] = cursor2.getString(1)
                } else {
                    material[2] = AesDecryptor.decrypt(cursor2.getString(1))
                }
                material[3] = cursor2.getString(2)
                cursor3.close()
            }
            cursor2.close()
            // This check runs for every linked nid, separately from the symptom check, so one nid
            // can supply both the header and a list entry.
            val cursor6 = db2.rawQuery(
                "SELECT nid FROM content_type " +
                        "WHERE nid = ? " +
                        "AND type = 'допматериал'", arrayOf("${cursor1.getString(0)}")
            )
            if (cursor6.moveToFirst()) {
                val cursor3 = db2.rawQuery(
                    "SELECT title, body FROM material WHERE nid = ?", arrayOf("${cursor1.getString(0)}")
                )
                cursor3.moveToFirst()
                c.add(AesDecryptor.decrypt(cursor3.getString(0)))
                // The nid is appended in the same step as its title, which keeps nids and c
                // aligned by index.
                nids.add(cursor1.getString(0))
                cursor3.close()
            }
            cursor6.close()
        } while (cursor1.moveToNext())
        cursor1.close()

        titleView.text = material[0]
        // Функция отображения стилей
        bodyView.setText(Html.fromHtml(material[1], null, ListTagHandler()))
        // A note equal to "NULL" leaves the note view empty instead of rendering that text.
        if (material[2] != "NULL") {
            noteView.setText(Html.fromHtml(material[2], null, ListTagHandler()))
        } else {
            noteView.text = ""
        }
        // Passing false for isSelectable makes the header ignore clicks.
        listView.addHeaderView(headerView, null, false)
        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, c)
        listView.adapter = arrayAdapter
        // The label and the divider line appear only when at least one additional material was
        // found.
        if (arrayAdapter.isEmpty) {
            findViewById<TextView>(R.id.dop_material).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.blue_line).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.dop_material).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.blue_line).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.symptom_button).setOnClickListener { startQuestionActivity() }

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(myAdapter: AdapterView<*>, myView: View, position: Int, myItemInt: Long) {
                // List positions count the header, so with one header a tap on the first material
                // gives position 1 and index 0.
                val positionNow = position - listView.headerViewsCount
                val intent = Intent(this@SymptomActivity, AdditionalMaterialActivity::class.java)
                intent.putExtra("nid", nids[positionNow])
                startActivity(intent)
            }
        }
    }

}
