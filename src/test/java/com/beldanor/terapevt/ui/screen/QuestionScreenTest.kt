/*
 * Drives QuestionActivity's list from node "1100": button1 answers yes, button2 answers no and
 * button3 acknowledges a final row. Answering a row replaces every row after it. Answer nodes open
 * AnswerActivity without adding a row, and an OK row leads to SymptomActivity.
 */
package com.beldanor.terapevt.ui.screen

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import com.beldanor.terapevt.ui.screen.question.QuestionActivity
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionScreenTest : AppTest() {

    private lateinit var list: ListView

    /**
     * vid1 follows the sex, as if the man or woman category had been chosen.
     */
    private fun questions(man: Boolean) {
        val intent = Intent(app, QuestionActivity::class.java)
            .putExtra("myNid", "1100").putExtra("manOrWoman", man).putExtra("vid1", if (man) "1" else "2")
        list = launch<QuestionActivity>(intent).findViewById(R.id.listQuestion)
    }

    /**
     * Builds a new row view each time, so it reflects the adapter's state after earlier clicks.
     */
    private fun row(position: Int): View = list.adapter.getView(position, null, list)

    private fun answer(position: Int, button: Int) {
        row(position).findViewById<View>(button).performClick()
    }

    private fun shown(): List<String> =
        (0 until list.adapter.count).map { row(it).findViewById<TextView>(R.id.textQuestion).text.toString() }

    @Test
    fun theSexNodeAndTheNodeMenSkipFollowThePersonsSex() {
        val yesThenNo = mapOf(
            true to listOf("Усиливается ли боль при вдохе?", "Болит ли горло?"),
            false to listOf("Есть ли задержка цикла?", "Есть ли кашель?"),
        )
        // mapOf keeps insertion order, so the man case runs first.
        for ((man, next) in yesThenNo) {
            questions(man)
            answer(0, R.id.button1)
            assertEquals(listOf("Есть ли у вас температура?", next[0]), shown())
            answer(0, R.id.button2)
            // Re-answering row 0 swaps the second row instead of appending a third.
            assertEquals(listOf("Есть ли у вас температура?", next[1]), shown())
        }
    }

    @Test
    fun answerNodesOpenTheAnswerScreenOrEndInAnOkRow() {
        questions(man = false)
        // Counted after launch, so only cursors opened while answering are compared.
        val cursors = openCursors()
        answer(0, R.id.button1)
        answer(1, R.id.button1)
        val answerScreen = sent()
        assertEquals(AnswerActivity::class.java.name, answerScreen.component!!.className)
        assertEquals("1500", answerScreen.getStringExtra("nid"))
        // An answer node opens AnswerActivity and adds no row.
        assertEquals(2, list.adapter.count)

        answer(1, R.id.button2)
        assertEquals("Похоже, это симптом боли в груди.", shown()[2])
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.button3).visibility)
        // The final row shows only the OK button.
        assertEquals(View.INVISIBLE, row(2).findViewById<View>(R.id.button1).visibility)
        assertEquals(cursors, openCursors())
        answer(2, R.id.button3)
        val symptom = sent()
        assertEquals(SymptomActivity::class.java.name, symptom.component!!.className)
        assertEquals("1700", symptom.getStringExtra("myTid"))
        // tidOrNid false: "1700" is a node id for the symptom screen to resolve.
        assertFalse(symptom.getBooleanExtra("tidOrNid", true))
    }
}
