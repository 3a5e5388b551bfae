package com.talsavia.ptsdk.activity;

/**
 * Stand-in for the TV SDK core's base activity for screens that take input unmapped; here it
 * keeps the current activity as GrapeBaseActivity does.
 */
public class GrapeBaseOriginalActivity extends GrapeBaseActivity {
}
