/*
 * Inflates a layout holding fourteen subcategory buttons and wires each one to open
 * SubcategoryActivity. Each button passes its own number under "vid" and a fixed "2" under "vid1",
 * and both values travel as strings. The listeners are attached in onViewCreated, where the
 * inflated view already exists, so requireView() returns it.
 */
package com.beldanor.terapevt.ui.screen.category.woman

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.beldanor.terapevt.R
import com.beldanor.terapevt.ui.screen.subcategory.SubcategoryActivity

class WomanCategoryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_category_woman, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each button's number is fixed in its lambda, so buttonWomanSubcategory1 always sends
        // "1", no matter where it sits in the layout.
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory1).setOnClickListener { open(1) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory2).setOnClickListener { open(2) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory3).setOnClickListener { open(3) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory4).setOnClickListener { open(4) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory5).setOnClickListener { open(5) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory6).setOnClickListener { open(6) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory7).setOnClickListener { open(7) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory8).setOnClickListener { open(8) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory9).setOnClickListener { open(9) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory10).setOnClickListener { open(10) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory11).setOnClickListener { open(11) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory12).setOnClickListener { open(12) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory13).setOnClickListener { open(13) }
        requireView().findViewById<Button>(R.id.buttonWomanSubcategory14).setOnClickListener { open(14) }
    }

    /**
     * The index is converted to a string, so open(7) puts "7" under "vid". Every button from this
     * fragment sends the same "vid1" value of "2".
     */
    private fun open(index: Int) {
        val intent = Intent(requireContext(), SubcategoryActivity::class.java)
        intent.putExtra("vid", "$index")
        intent.putExtra("vid1", "2")
        startActivity(intent)
    }
}
