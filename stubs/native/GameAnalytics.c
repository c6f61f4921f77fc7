/* Stand-in for the GameAnalytics SDK's native library, which System.loadLibrary("GameAnalytics") loads;
   the Java stand-in does all it does, so this library is empty. */
