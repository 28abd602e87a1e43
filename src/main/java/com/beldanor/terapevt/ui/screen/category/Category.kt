/*
 * The four groups a caller can pass to open the category screen on a given tab.
 */
package com.beldanor.terapevt.ui.screen.category

enum class Category {
   MAN, WOMAN, CHILDREN, PREGNANCY
}
