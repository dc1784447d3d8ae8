// Stand-in for the model library's access-control entry (com.elranex.sdk.library); the library is not to be had.
// One entry: a user or group and its rights ("NO", "RO", "MO", "FC").
package com.elranex.sdk.library;

public class ACLObject {
    private final String principal;
    private final String rights;

    public ACLObject(String principal, String rights) {
        this.principal = principal;
        this.rights = rights;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getRights() {
        return rights;
    }

    public String toString() {
        return principal + "=" + rights;
    }
}
