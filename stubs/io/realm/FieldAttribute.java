// Stand-in for Realm Java (io.realm.FieldAttribute): attributes of a field added in a migration.
// REQUIRED makes a new String field start as "" instead of null; the stand-in keeps no indexes.
package io.realm;

/**
 * Realm's enum also has INDEXED.
 */
public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
