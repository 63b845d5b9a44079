/*
 * Wraps SearchManager to look up the global search activity. It returns null when the service is
 * unavailable, and the class fails to initialise if SearchManager cannot be loaded.
 */
package com.smart.swkey.nonroot;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;

public class SearchHelper {
	  static {
		    try {
		      // A failed load throws here, so the class fails to initialise and every later use of
		      // it raises an error.
		      Class.forName("android.app.SearchManager");
		    } catch (Exception e) {
		      e.printStackTrace();
		      throw new RuntimeException(e);
		    } 
		  }
		  
		  public SearchHelper(Context context)
		  {
		    this.sm = ((SearchManager)context.getSystemService(Context.SEARCH_SERVICE));
		  }
		  
		  public ComponentName getGlobalSearchActivity()
		  {
		    if (this.sm != null)
		      return this.sm.getGlobalSearchActivity();
		    return null;
		  }
		  
		  SearchManager sm;
		/**
		 * The empty body still initialises the class when called, which runs the check in the
		 * static block.
		 */
		public static void checkAvailable() {
		}
}
