/*
 * Carries a single int mode code; no values are defined here.
 */
package com.app.shenhao.event;

public class EventOfChangeScreen {
    public int modelType;
}
