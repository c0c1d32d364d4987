/*
 * Callback for answer buttons; the default body ignores every click.
 */
package hiv.test.network.model.interfaces

interface AnswerButtonInterface {
    /**
     * Called with the index of the clicked answer button.
     */
    fun onItemClick(item: Int) {}
}
