// Stand-in for the PLM system's client API (matrix.db), a commercial product not to be had here.
// A reference to a business object, by id or by type, name and revision; open() reads it from the server.
package matrix.db;

import matrix.util.MatrixException;

public class BusinessObject {
    private String id;
    private String type;
    private String name;
    private String revision;
    private String vault;

    public BusinessObject(String id) {
        this.id = id;
    }

    public BusinessObject(String type, String name, String revision, String vault) {
        this.type = type;
        this.name = name;
        this.revision = revision;
        this.vault = vault;
    }

    private Store.Obj resolve(Context c) throws MatrixException {
        Store store = c.store();
        Store.Obj o = id != null ? store.objects.get(id) : store.find(type, name, revision);
        if (o == null) {
            throw new MatrixException("Business object '" + (id != null ? id
                    : type + " " + name + " " + revision) + "' does not exist");
        }
        return o;
    }

    /** Adds the object to the database (the policy is not kept). */
    public void create(Context c, String policy) throws MatrixException {
        Store store = c.store();
        if (store.find(type, name, revision) != null) {
            throw new MatrixException("Business object '" + type + " " + name + " " + revision + "' already exists");
        }
        id = store.add(type, name, revision, vault).id;
    }

    public void open(Context c) throws MatrixException {
        Store.Obj o = resolve(c);
        id = o.id;
        type = o.type;
        name = o.name;
        revision = o.rev;
        vault = o.vault;
    }

    public void close(Context c) {
    }

    public String getObjectId(Context c) throws MatrixException {
        return resolve(c).id;
    }

    public String getObjectId() {
        return id;
    }

    public String getTypeName() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getRevision() {
        return revision;
    }

    public String getVault() {
        return vault;
    }

    /** Checks in the file path/fileName under the given format; the file must exist. */
    public void checkinFile(Context c, boolean unlock, boolean append, String host, String format,
            String fileName, String path) throws MatrixException {
        Store.Obj o = resolve(c);
        if (!new java.io.File(path, fileName).isFile()) {
            throw new MatrixException("File '" + new java.io.File(path, fileName) + "' does not exist");
        }
        synchronized (c.store()) {
            FileList list = o.files.computeIfAbsent(format, f -> new FileList());
            if (!append) {
                list.clear();
            }
            // Only the file name and format are recorded, and the unlock and host arguments are
            // not used; a real check-in copies the file's contents to the server and unlocks the
            // object when unlock is true.
            list.add(new File(fileName, format));
        }
    }

    public FileList getFiles(Context c, String format) throws MatrixException {
        Store.Obj o = resolve(c);
        synchronized (c.store()) {
            FileList copy = new FileList();
            FileList list = o.files.get(format);
            if (list != null) {
                copy.addAll(list);
            }
            return copy;
        }
    }

    public Relationship connect(Context c, RelationshipType relType, boolean isFrom, BusinessObject other)
            throws MatrixException {
        Store.Obj self = resolve(c);
        Store.Obj that = other.resolve(c);
        return new Relationship(isFrom ? c.store().connect(relType.getName(), self, that)
                : c.store().connect(relType.getName(), that, self));
    }

    public String toString() {
        return type + " " + name + " " + revision;
    }
}
