/*
 * An empty class in the view package that declares no fields and no methods.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

public class SharedPreference {
}
