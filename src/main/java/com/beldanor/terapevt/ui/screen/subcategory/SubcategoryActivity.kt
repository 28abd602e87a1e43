/*
 * Shows the child categories of one section and opens the symptom screen for the one the user
 * taps. It reads vid and vid1 from the intent and uses the database from DatabaseManager. The
 * section's own name becomes the toolbar title, and its child rows fill two parallel arrays of
 * tids and names. Both cursors are closed before the list is built. The click listener then maps a
 * row position straight to its tid.
 */
package com.beldanor.terapevt.ui.screen.subcategory

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity

class SubcategoryActivity : BaseActivity() {

    private val screenTitle = "Экран подкатегорий"

    /**
     * The toolbar's navigation icon is wired to onBackPressed, so it acts like the system back
     * button.
     */
    private fun setToolbarTitle(title: String) {
        findViewById<Toolbar>(R.id.subcategory_toolbar).apply {
            setNavigationOnClickListener { onBackPressed() }
            this.title = title
        }
    }

    override fun getScreenName(): String = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subcategory)

        // Открыть переданную бд.
        val db1 = DatabaseManager.getInstance().database
        // Получить аргументы
        val vid = intent.getStringExtra("vid")
        val vid1 = intent.getStringExtra("vid1")
        // Получить первый элемент и установить как название тулбара
        val cursor1 = db1.rawQuery(
            "SELECT name FROM category " +
                    "WHERE vid1 = ? " +
                    "AND vid2 = ? " +
                    "AND vid3 = '0'",
            arrayOf("$vid1", "$vid")
        )
        // The section row is the one with vid3 = '0' for the given vid1 and vid2, and its first
        // column gives the title.
        cursor1.moveToFirst()
        setToolbarTitle(cursor1.getString(0))
        val cursor2: Cursor
        // Для этих разделов показываются все подкатегории без учёта vid2
        if (vid == "13" && vid1 == "1" || vid == "14" && vid1 == "2" || vid == "13" && vid1 == "3") {
            // Only vid1 filters here, so DISTINCT drops tid/name pairs repeated under several vid2
            // values, and rows sort by name instead of weight.
            cursor2 = db1.rawQuery(
                "SELECT DISTINCT tid, name FROM category " +
                        "WHERE vid1 = ? " +
                        "AND vid3 <> '0' " +
                        "ORDER BY name",
                arrayOf("$vid1")
            )
        } else {
            cursor2 = db1.rawQuery(
                "SELECT tid, name FROM category " +
                        "WHERE vid1 = ? " +
                        "AND vid2 = ? " +
                        "AND vid3 <> '0' " +
                        "ORDER BY weight",
                arrayOf("$vid1", "$vid")
            )
        }
        cursor2.moveToFirst()
        // c[0] holds tids and c[1] holds names, both sized to the row count; a cursor with 3 rows
        // gives two arrays of length 3 paired by index.
        val c = Array(2) { Array(cursor2.count) { "" } }
        // The cursor is advanced once after each row is copied, matching the one moveToFirst
        // before the loop.
        for (i in 0..c[0].count() - 1) {
            c[0][i] = cursor2.getString(0)
            c[1][i] = cursor2.getString(1)
            cursor2.moveToNext()
        }
        cursor2.close()
        cursor1.close()

        val listView = findViewById<ListView>(R.id.subcategory_list)
        // The list has no header, so an adapter position is also the index into c[0].
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, c[1])
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(myAdapter: AdapterView<*>, myView: View, position: Int, myItemInt: Long) {
                val intent = Intent(this@SubcategoryActivity, SymptomActivity::class.java)
                intent.putExtra("myTid", c[0][position])
                intent.putExtra("tidOrNid", true)  // Данные хранят в поле myTid tid или nid
                intent.putExtra("vid1", vid1)
                // manOrWoman is true only when vid1 is "1".
                intent.putExtra("manOrWoman", vid1 == "1")
                startActivity(intent)
            }
        }
    }
}
