/*
 * Plain holder for an action code, a tag set, an alias and a flag saying whether the action
 * targets the alias.
 */
package com.privinor.park.bean;

import java.util.Set;

public class TagAliasBean {
    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;

    @Override
    public String toString() {
        // Prints all four fields and wraps alias in single quotes.
        return "TagAliasBean{" +
                "action=" + action +
                ", tags=" + tags +
                ", alias='" + alias + '\'' +
                ", isAliasAction=" + isAliasAction +
                '}';
    }
}
