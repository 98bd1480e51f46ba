/*
 * An empty class that declares no fields or methods.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

public class MoreAppModel {
}
