/*
 * Builds a growing list that walks a yes/no decision graph stored in SQLite. Each node's text
 * comes from material.body, decrypted with AesDecryptor, and its yes and no successor ids come
 * from content_type. The init block adds the start node. Tapping Yes or No removes every item
 * after the tapped one, then toNext follows that branch. toNext first resolves certain nodes from
 * the activity's manOrWoman flag, then appends the next question, appends a final item with an Ok
 * button that leads to a symptom, or opens AnswerActivity.
 */
package com.beldanor.terapevt.ui.screen.question

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteDatabase
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import com.beldanor.terapevt.DatabaseManager
import com.beldanor.terapevt.R
import com.beldanor.terapevt.crypto.AesDecryptor
import com.beldanor.terapevt.model.DataQuestion
import com.beldanor.terapevt.util.ListTagHandler

@SuppressLint("ResourceAsColor")
class QuestionAdapter(qNid: String, daddy: QuestionActivity) : BaseAdapter() {
    private val mItems: ArrayList<DataQuestion>
    /**
     * This is the 1-based position the next added item will get. It stays one past the last item's
     * position.
     */
    private var mPosition = 1
    private lateinit var buttonYes: ToggleButton
    private lateinit var buttonNo: ToggleButton
    private lateinit var buttonOk: Button
    /**
     * This flag is shared by the whole adapter. Once any answer is tapped, getView applies every
     * item's stored flags: after Yes, yesBtn is false and noBtn is true, so Yes is shown disabled
     * and checked while No stays enabled for changing the answer.
     */
    private var answered = false
    private val activity: QuestionActivity = daddy
    private val mDatabase: SQLiteDatabase
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(viewGroup.context).inflate(R.layout.question, viewGroup, false)
        val item = mItems[position]
        val textView = view.findViewById<TextView>(R.id.textQuestion)
        textView.setText(Html.fromHtml(item.name, null, ListTagHandler()))
        buttonYes = view.findViewById(R.id.button1)
        buttonNo = view.findViewById(R.id.button2)
        buttonOk = view.findViewById(R.id.button3)
        // The "okMassage" marker is set by toNext on terminal items, whose yesNid holds a symptom
        // id, and only the Ok button is shown for them.
        if (item.noNid == "okMassage") {
            buttonYes.visibility = View.INVISIBLE
            buttonNo.visibility = View.INVISIBLE
            buttonOk.visibility = View.VISIBLE
        } else {
            buttonYes.visibility = View.VISIBLE
            buttonNo.visibility = View.VISIBLE
            buttonOk.visibility = View.INVISIBLE
        }
        if (answered) {
            buttonYes.isEnabled = item.yesBtn
            buttonNo.isEnabled = item.noBtn
            buttonYes.isChecked = !item.yesBtn
            buttonNo.isChecked = !item.noBtn
        }
        buttonYes.setOnClickListener { v: View? ->
            if (item.position < getCount()) deleteAllAfter(item.position)
            toNext(item.yesNid)
            answered = true
            item.noBtn = true
            item.yesBtn = false
        }
        buttonNo.setOnClickListener { v: View? ->
            if (item.position < getCount()) deleteAllAfter(item.position)
            toNext(item.noNid)
            answered = true
            item.noBtn = false
            item.yesBtn = true
        }
        buttonOk.setOnClickListener { v: View? -> activity.openSymptom(item.yesNid) }
        view.setOnClickListener { v: View? -> }
        return view
    }

    private fun deleteAllAfter(position: Int) {
        var q = mItems.size - position
        while (q > 0) {
            mItems.removeAt(mItems.size - 1)
            notifyDataSetChanged()
            q -= 1
        }
        mPosition = position + 1
    }

    private fun toNext(nextNid: String) {
        var nid = nextNid
        // Nodes whose branch is chosen from manOrWoman instead of being asked
        while (nid == "1325" || nid == "2405" || nid == "2409" || nid == "2426") {
            // Column 1 is no and column 0 is yes, so a true manOrWoman takes the no branch. The
            // loop repeats while the resolved id is still one of the listed ids.
            val c2 = mDatabase.rawQuery("SELECT yes, no FROM content_type WHERE nid = ?", arrayOf(nid))
            c2.moveToFirst()
            nid = if (activity.getManOrWoman()) c2.getString(1) else c2.getString(0)
            c2.close()
        }
        // Nodes skipped through their "no" branch when manOrWoman is set
        while (activity.getManOrWoman()
            && (nid == "1361" || nid == "1370" || nid == "1575"
                    || nid == "1577" || nid == "2404" || nid == "2086" || nid == "2292" || nid == "2408" || nid == "2455" || nid == "2453"
                    || nid == "2592" || nid == "2495" || nid == "2475" || nid == "2292" || nid == "2086" || nid == "1624" || nid == "1430" || nid == "1304")
        ) {
            val c2 = mDatabase.rawQuery("SELECT yes, no FROM content_type WHERE nid = ?", arrayOf(nid))
            c2.moveToFirst()
            // Only the no branch is taken, again until the id leaves the list.
            nid = c2.getString(1)
            c2.close()
        }
        val c2 = mDatabase.rawQuery("SELECT type FROM content_type WHERE nid = ?", arrayOf(nid))
        c2.moveToFirst()
        // For an answer node, the first linked symptom by delta becomes an Ok item. A symp holding
        // SQL NULL or the text 'NULL' fails the <> test. With no linked symptom, nothing is
        // appended and AnswerActivity opens.
        if (c2.getString(0) == "ответ") {
            val c3 = mDatabase.rawQuery("SELECT symp FROM link_to_symp WHERE symp <> 'NULL' AND nid = ? ORDER BY delta", arrayOf(nid))
            if (c3.moveToFirst()) {
                val cm = mDatabase.rawQuery("SELECT body FROM material WHERE nid = ?", arrayOf(nid))
                cm.moveToFirst()
                addItem(AesDecryptor.decrypt(cm.getString(0)), true, true, c3.getString(0), "okMassage")
                cm.close()
            } else {
                activity.openAnswer(nid)
            }
            c3.close()
        } else {
            val cm = mDatabase.rawQuery("SELECT body FROM material WHERE nid = ?", arrayOf(nid))
            cm.moveToFirst()
            val cct = mDatabase.rawQuery("SELECT yes, no FROM content_type WHERE nid = ?", arrayOf(nid))
            cct.moveToFirst()
            // A question item stores its own successors, which its Yes and No buttons later pass
            // to toNext.
            addItem(AesDecryptor.decrypt(cm.getString(0)), true, true, cct.getString(0), cct.getString(1))
            cm.close()
            cct.close()
        }
        c2.close()
    }

    private fun addItem(name: String, yesBtn: Boolean, noBtn: Boolean, yesNid: String, noNid: String) {
        notifyDataSetChanged()
        mItems.add(DataQuestion(name, yesBtn, noBtn, mPosition, yesNid, noNid))
        notifyDataSetChanged()
        // The increment follows the add, so the item takes the current mPosition. The first item
        // gets 1 and mPosition becomes 2.
        mPosition++
    }

    override fun getCount(): Int {
        return mItems.size
    }

    override fun getItem(i: Int): Any {
        return mItems[i]
    }

    override fun getItemId(i: Int): Long {
        // The id is simply the list index, so it changes when items are removed.
        return i.toLong()
    }

    /**
     * Kotlin runs initializers in textual order, so mPosition is already 1 here and mItems and
     * mDatabase are assigned before addItem uses them.
     */
    init {
        mItems = ArrayList(50)
        mDatabase = DatabaseManager.getInstance().database
        val c = mDatabase.rawQuery("SELECT body FROM material WHERE nid = ?", arrayOf(qNid))
        c.moveToFirst()
        val c2 = mDatabase.rawQuery("SELECT yes, no FROM content_type WHERE nid = ?", arrayOf(qNid))
        c2.moveToFirst()
        addItem(
            AesDecryptor.decrypt(c.getString(0)), true, true, c2.getString(0),
            c2.getString(1)
        )
        c.close()
        c2.close()
    }
}
