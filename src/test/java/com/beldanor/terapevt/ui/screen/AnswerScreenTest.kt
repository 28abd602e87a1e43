/*
 * Opens AnswerActivity for two answer nodes, one with body, recommendation and two materials and
 * one with the body alone. It checks the header texts, the materials list and that building the
 * screen leaves no cursor open.
 */
package com.beldanor.terapevt.ui.screen

import android.content.Intent
import android.view.View
import android.widget.ListView
import com.beldanor.terapevt.AppTest
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.additionalmaterial.AdditionalMaterialActivity
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnswerScreenTest : AppTest() {

    private fun answerScreen(nid: String): AnswerActivity =
        launch(Intent(app, AnswerActivity::class.java).putExtra("nid", nid).putExtra("vid1", "2"))

    /**
     * Trimmed, so padding around a header text does not affect the comparison.
     */
    private fun text(list: ListView, id: Int) = header(list, id).toString().trim()

    @Test
    fun showsBodyRecommendationAndMaterialsInDeltaOrder() {
        val cursors = openCursors()
        val answer = answerScreen("1500")
        // Equal counts mean every cursor the screen opened was closed again.
        assertEquals(cursors, openCursors())
        val list = answer.findViewById<ListView>(R.id.answer_additional_material_list)
        assertEquals("Похоже на простуду.", text(list, R.id.textView2))
        assertEquals("Пейте больше воды.", text(list, R.id.textView3))
        assertEquals(listOf("Как измерить давление", "Режим сна"), items(list))
        assertEquals(View.VISIBLE, answer.findViewById<View>(R.id.answer_additional_material_title).visibility)

        // Position 0 is the header row, so position 2 is the second material, which maps to nid
        // "1003".
        clickItem(list, 2)
        val material = sent()
        assertEquals(AdditionalMaterialActivity::class.java.name, material.component!!.className)
        assertEquals("1003", material.getStringExtra("nid"))
    }

    @Test
    fun withoutRecommendationOrMaterials() {
        val answer = answerScreen("1501")
        val list = answer.findViewById<ListView>(R.id.answer_additional_material_list)
        assertEquals("Похоже на межрёберную невралгию.", text(list, R.id.textView2))
        // A missing recommendation shows as an empty text.
        assertEquals("", text(list, R.id.textView3))
        assertEquals(emptyList<String>(), items(list))
        // Without materials the underline is hidden but keeps its space, because it is INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, answer.findViewById<View>(R.id.answer_additional_material_underscore).visibility)
    }
}
