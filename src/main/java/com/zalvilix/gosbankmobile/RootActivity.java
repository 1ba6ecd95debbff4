/*
 * Screen opened after the splash check; all its behavior comes from RootDefaultActivity.
 */
package com.zalvilix.gosbankmobile;

public class RootActivity extends RootDefaultActivity {

}
