/*
 * Offers static log methods for throwables, text and cursors, but their bodies are empty, so calls
 * do nothing. finalize closes the static writer when one is set.
 */
package com.map.distance;

import android.database.Cursor;

import java.io.FileWriter;
import java.util.Date;

public abstract class Logger {


  @SuppressWarnings("unused")
  private static final String APP = "MapsMeasure";

  private static final Date date = new Date();

  private static FileWriter fw;

  @Override
  protected void finalize() throws Throwable {
    try {
      if (fw != null) {
        fw.close();
      }
    } finally {
      super.finalize();
    }
  }

  public static void log(Throwable throwable) {
  }

  public static void log(String msg) {
  }

  public static void log(Cursor cursorLine) {
  }
}
