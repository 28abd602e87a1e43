/*
 * Shows one material record: it reads the title and body from the material table and the
 * recommendations from content_type, both keyed by the nid extra. Each stored value passes through
 * AesDecryptor.decrypt, and the body and recommendations are rendered as HTML, with ListTagHandler
 * handling list items. setupToolbar wires the toolbar's back arrow and home action.
 */
package com.beldanor.terapevt.ui.screen.additionalmaterial

import android.os.Bundle
import android.text.Html
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.R
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.crypto.AesDecryptor
import com.beldanor.terapevt.rating.RatingManager
import com.beldanor.terapevt.util.ListTagHandler
import kotlinx.android.synthetic.main.activity_additional_material.*

class AdditionalMaterialActivity : BaseActivity() {

    override fun getScreenName(): String = "Экран дополнительных материалов"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_material)
        RatingManager.countQualitativeSession(this)

        setupToolbar()

        val nid = intent.getStringExtra("nid")

        val db = DatabaseManager.getInstance().database

        // A missing nid extra is queried as an empty string, and columns are read by index: 0 is
        // the title and 1 is the body.
        val cur1 = db.rawQuery("SELECT title, body FROM material WHERE nid = ?", arrayOf(nid.orEmpty()))
        cur1.moveToFirst()
        val cur2 = db.rawQuery("SELECT rec FROM content_type WHERE nid = ?", arrayOf(nid.orEmpty()))
        cur2.moveToFirst()

        additional_material_title.text = AesDecryptor.decrypt(cur1.getString(0))

        additional_material_body.text = Html.fromHtml(AesDecryptor.decrypt(cur1.getString(1)), null, ListTagHandler())

        // The stored text "NULL" marks a record without recommendations, so the field is cleared
        // instead of decrypted.
        if (cur2.getString(0) != "NULL") {
            additional_material_recommendations.text = Html.fromHtml(AesDecryptor.decrypt(cur2.getString(0)), null, ListTagHandler())
        } else {
            additional_material_recommendations.text = ""
        }
        cur1.close()
        cur2.close()
    }

    private fun setupToolbar() {
        additional_material_toolbar.setNavigationOnClickListener { onBackPressed() }
        additional_material_toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_home) {
                openMainActivity()
            }
            return@setOnMenuItemClickListener false
        }
    }

}
