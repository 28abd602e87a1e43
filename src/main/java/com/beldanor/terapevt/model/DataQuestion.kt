/*
 * Yes/no question entry with a name, a position and one identifier per answer, plus two button
 * flags that can change. Equality, hashing and the text form are written out by hand over all six
 * properties.
 */
package com.beldanor.terapevt.model

class DataQuestion(
    val name: String,
    var yesBtn: Boolean,
    var noBtn: Boolean,
    val position: Int,
    val yesNid: String,
    val noNid: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DataQuestion) {
            return name == other.name &&
                    yesBtn == other.yesBtn &&
                    noBtn == other.noBtn &&
                    position == other.position &&
                    yesNid == other.yesNid &&
                    noNid == other.noNid
        }
        return false
    }

    /**
     * The mutable yesBtn and noBtn feed the hash, so changing them while the object is in a
     * HashSet or is a HashMap key leaves it unfindable there.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (yesBtn) 1 else 0)
        result = 31 * result + (if (noBtn) 1 else 0)
        result = 31 * result + position.hashCode()
        result = 31 * result + yesNid.hashCode()
        result = 31 * result + noNid.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataQuestion(name=$name, yesBtn=$yesBtn, noBtn=$noBtn, position=$position, yesNid=$yesNid, noNid=$noNid)"
    }
}
