package com.beldanor.terapevt.util

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Renders `li` items of `ul` and `ol` lists for [Html.fromHtml].
 */
class ListTagHandler : Html.TagHandler {

    // last seen list tag: "ul" or "ol"
    private var listType: String? = null
    /**
     * True means the next li tag is an opening one. A closing li flips it back.
     */
    private var openItem = true
    /**
     * The next item's number in the current ol. Each opening ol starts it again at 1.
     */
    private var itemNumber = 1

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (tag == "ul" || tag == "ol") {
            listType = tag
            if (tag == "ol" && opening) itemNumber = 1
        }
        // called for both the opening and the closing tag, so openItem alternates
        if (tag == "li") {
            if (listType == "ul") {
                if (openItem) {
                    output.append("\n\t\u2022 ")
                    openItem = false
                } else {
                    openItem = true
                }
            } else if (openItem) {
                // For example, the third opened item appends "\n\t3. ".
                output.append("\n\t").append(itemNumber.toString()).append(". ")
                openItem = false
                itemNumber++
            } else {
                openItem = true
            }
        }
    }
}
