/*
 * Declares an empty class with no fields and no methods.
 */
package com.jalbeza.tgjhealth.view;

public class ItemInputView {

}
