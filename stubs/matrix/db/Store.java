// Stand-in for the PLM server behind the matrix.db client API, a commercial product not to be had here.
// One in-memory database per host name: business objects with their files, and relationships with attributes.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Object ids are "10." plus a counter kept per store that starts at 1, so a store's first object
 * gets 10.1. find compares type, name and revision exactly and reads a null revision as empty.
 * query instead treats each of its arguments as a wildcard pattern.
 */
class Store {
    private static final Map<String, Store> byHost = new HashMap<>();

    static synchronized Store forHost(String host) {
        return byHost.computeIfAbsent(host == null ? "" : host, h -> new Store());
    }

    static class Obj {
        String id, type, name, rev, vault;
        final Map<String, FileList> files = new LinkedHashMap<>();
    }

    static class Rel {
        String type;
        Obj from, to;
        final Map<String, String> attributes = new LinkedHashMap<>();
    }

    private int nextId = 1;
    final Map<String, Obj> objects = new LinkedHashMap<>();
    final List<Rel> relationships = new ArrayList<>();

    synchronized Obj add(String type, String name, String rev, String vault) {
        Obj o = new Obj();
        o.id = "10." + (nextId++);
        o.type = type;
        o.name = name;
        o.rev = rev == null ? "" : rev;
        o.vault = vault;
        objects.put(o.id, o);
        return o;
    }

    synchronized Obj find(String type, String name, String rev) {
        for (Obj o : objects.values()) {
            if (o.type.equals(type) && o.name.equals(name) && o.rev.equals(rev == null ? "" : rev)) {
                return o;
            }
        }
        return null;
    }

    synchronized List<Obj> query(String type, String name, String rev) {
        List<Obj> found = new ArrayList<>();
        for (Obj o : objects.values()) {
            if (matches(type, o.type) && matches(name, o.name) && matches(rev, o.rev)) {
                found.add(o);
            }
        }
        return found;
    }

    synchronized Rel connect(String relType, Obj from, Obj to) {
        Rel r = new Rel();
        r.type = relType;
        r.from = from;
        r.to = to;
        relationships.add(r);
        return r;
    }

    synchronized List<Rel> from(Obj o, String relType) {
        List<Rel> found = new ArrayList<>();
        for (Rel r : relationships) {
            if (r.from == o && r.type.equals(relType)) {
                found.add(r);
            }
        }
        return found;
    }

    /** MQL name patterns: '*' stands for any run of characters, '?' for one. */
    static boolean matches(String pattern, String value) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '*') {
                re.append(".*");
            } else if (ch == '?') {
                re.append('.');
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
            }
        }
        return value.matches(re.toString());
    }
}
