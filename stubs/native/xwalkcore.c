/* Stand-in for the Crosswalk runtime library (a renderer that is not here): empty, so that System.loadLibrary("xwalkcore") succeeds. */
