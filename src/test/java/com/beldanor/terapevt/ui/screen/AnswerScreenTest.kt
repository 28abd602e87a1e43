package com.beldanor.terapevt.ui.screen

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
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

    private fun header(list: ListView, id: Int) =
        list.adapter.getView(0, null, list).findViewById<TextView>(id).text.toString().trim()

    @Test
    fun showsBodyRecommendationAndMaterialsInDeltaOrder() {
        val answer = answerScreen("1500")
        val list = answer.findViewById<ListView>(R.id.answer_additional_material_list)
        assertEquals("Похоже на простуду.", header(list, R.id.textView2))
        assertEquals("Пейте больше воды.", header(list, R.id.textView3))
        assertEquals(listOf("Как измерить давление", "Режим сна"), items(list))
        assertEquals(View.VISIBLE, answer.findViewById<View>(R.id.answer_additional_material_title).visibility)

        clickItem(list, 2)
        val material = sent()
        assertEquals(AdditionalMaterialActivity::class.java.name, material.component!!.className)
        assertEquals("1003", material.getStringExtra("nid"))
    }

    @Test
    fun withoutRecommendationOrMaterials() {
        val answer = answerScreen("1501")
        val list = answer.findViewById<ListView>(R.id.answer_additional_material_list)
        assertEquals("Похоже на межрёберную невралгию.", header(list, R.id.textView2))
        assertEquals("", header(list, R.id.textView3))
        assertEquals(emptyList<String>(), items(list))
        assertEquals(View.INVISIBLE, answer.findViewById<View>(R.id.answer_additional_material_underscore).visibility)
    }
}
