// Stand-in for Realm Java (io.realm.RealmConfiguration): which file a Realm opens
// (new File(filesDir of the context given to Realm.init, name)), its schema version and migration.
// The stand-in keeps its file as plain JSON text: an encryption key is kept but not applied.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final byte[] encryptionKey;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        encryptionKey = builder.encryptionKey;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private byte[] encryptionKey;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            // The key's length is not checked, whereas Realm's builder throws
            // IllegalArgumentException unless the key is 64 bytes.
            this.encryptionKey = key;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
