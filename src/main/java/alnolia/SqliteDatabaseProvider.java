/*
 * Supplies SqliteStore with a database by asking the wrapped helper for a writable one on every
 * get call.
 */
package alnolia;

public final class SqliteDatabaseProvider implements SqliteStore.Provider {
  public final DatabaseOpenHelper helper;

  public SqliteDatabaseProvider(DatabaseOpenHelper helper) {
    this.helper = helper;
  }

  public static SqliteStore.Provider create(DatabaseOpenHelper helper) {
    return new SqliteDatabaseProvider(helper);
  }

  @Override
  public Object get() {
    return this.helper.getWritableDatabase();
  }
}
