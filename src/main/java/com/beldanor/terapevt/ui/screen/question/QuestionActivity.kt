/*
 * Shows the yes/no question list that QuestionAdapter builds, starting from the node id in the
 * "myNid" extra. It keeps the manOrWoman flag and "vid1" value from its launching intent. The
 * adapter calls back into openAnswer or openSymptom to move on, and reads getManOrWoman to choose
 * branches.
 */
package com.beldanor.terapevt.ui.screen.question

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.answer.AnswerActivity
import com.beldanor.terapevt.ui.screen.symptom.SymptomActivity

class QuestionActivity : BaseActivity() {
    private val screenTitle = "Экран Да/Нет вопросов"
    private var manOrWoman = false
    private var categoryVid: String? = null

    override fun getScreenName(): String = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        setupToolbar()

        val qNid = intent.getStringExtra("myNid")
        // The default is true when the extra is absent, and the adapter's branch choices depend on
        // it.
        manOrWoman = intent.getBooleanExtra("manOrWoman", true)
        categoryVid = intent.getStringExtra("vid1")

        // The !! throws a NullPointerException if the launching intent has no "myNid".
        val adapter = QuestionAdapter(qNid!!, this)

        val list = findViewById<ListView>(R.id.listQuestion)
        // ALWAYS_SCROLL keeps the list scrolled to the bottom whenever the adapter appends an
        // item, so each new question comes into view.
        list.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        findViewById<ListView>(R.id.listQuestion).adapter = adapter
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_home -> openMainActivity()
            }
            // Returning false reports the click as unhandled, even after the home action has
            // already opened the main screen.
            false
        }
    }

    /**
     * Only the node id and "vid1" are forwarded here. Unlike openSymptom, the manOrWoman flag is
     * not passed.
     */
    fun openAnswer(nid: String) {
        val intent = Intent(this, AnswerActivity::class.java)
        intent.putExtra("nid", nid)
        intent.putExtra("vid1", categoryVid)
        startActivity(intent)
    }

    fun openSymptom(nid: String) {
        val intent = Intent(this, SymptomActivity::class.java)
        // The id goes under "myTid" with tidOrNid false, which tells SymptomActivity how to read
        // it.
        intent.putExtra("myTid", nid)
        intent.putExtra("tidOrNid", false)
        intent.putExtra("manOrWoman", manOrWoman)
        intent.putExtra("vid1", categoryVid)
        startActivity(intent)
    }

    fun getManOrWoman(): Boolean {
        return manOrWoman
    }
}
