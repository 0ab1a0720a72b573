/*
 * Immutable name/value pair for one HTTP header, where either field may be null and both decide
 * equality and hashing.
 */
package com.alnovel.bangbang.rest;

public class RESTHeader {

    private String name;
    private String value;

    public RESTHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "RESTHeader{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RESTHeader that = (RESTHeader) o;

        // Two headers are equal only when both names and both values match, with null equal only
        // to null.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, matching the null rule in equals so that equal headers hash
        // alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

}
