/*
 * Stand-in for the native library "sqliteX" that BiTool loads with System.loadLibrary. No registry
 * serves it, and the code uses only android.database.sqlite, so this empty library lets BiTool load.
 * The build compiles it with gcc into target/native/libsqliteX.so (on java.library.path for tests).
 */
