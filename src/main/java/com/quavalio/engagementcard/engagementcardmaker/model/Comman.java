/*
 * Holds one app-wide, mutable static list of MoreAppModel entries shared by all callers.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

import java.util.ArrayList;

public class Comman {

    public static ArrayList<MoreAppModel> arrayMore = new ArrayList<>();

}
