/*
 * Entry screen: four buttons open CategoryActivity for one Category each, and an image button
 * opens a privacy page through the browse helper. Category screens are started for a result with
 * request code 1931. RatingManager.checkAndShowDialog runs whenever such a screen returns, and
 * also at creation when the launching intent has createRatingWindows set to true.
 */
package com.beldanor.terapevt.ui.screen.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.R
import com.beldanor.terapevt.rating.RatingManager
import com.beldanor.terapevt.util.browse
import com.beldanor.terapevt.ui.screen.category.Category
import com.beldanor.terapevt.ui.screen.category.CategoryActivity

class MainActivity : BaseActivity() {
    private val screenTitle = "Главный экран"

    /**
     * The fixed Russian title is what this screen reports through BaseActivity's getScreenName
     * hook.
     */
    override fun getScreenName(): String = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBase(1)
        setContentView(R.layout.activity_main)

        setupListeners()

        // The default is false, so a launch without this extra skips the rating check here.
        val createRatingWindows = intent.getBooleanExtra("createRatingWindows", false)
        if (createRatingWindows) {
            RatingManager.checkAndShowDialog(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked. Leaving a category screen in any way, including the
        // back button, triggers the rating check, and resultCode and data are ignored.
        if (requestCode == 1931) {
            RatingManager.checkAndShowDialog(this)
        }
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.buttonMan).setOnClickListener { openCategory(Category.MAN) }
        findViewById<Button>(R.id.buttonWoman).setOnClickListener { openCategory(Category.WOMAN) }
        findViewById<Button>(R.id.buttonChildren).setOnClickListener { openCategory(Category.CHILDREN) }
        findViewById<Button>(R.id.buttonPregnancy).setOnClickListener { openCategory(Category.PREGNANCY) }
        findViewById<ImageButton>(R.id.buttonPrivacy).setOnClickListener {
            browse("https://policy.example/privacy.html")
        }
    }

    private fun openCategory(category: Category) {
        val intent = Intent(this, CategoryActivity::class.java)
        // The chosen Category travels as an extra under this exact key, and 1931 ties the result
        // back to the check in onActivityResult.
        intent.putExtra("Category.Type.Key", category)
        startActivityForResult(intent, 1931)
    }
}
