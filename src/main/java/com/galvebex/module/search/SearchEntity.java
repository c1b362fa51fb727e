/*
 * Wraps a plain list of strings, in the field list, with BaseModule's members.
 */
package com.galvebex.module.search;

import com.galvebex.module.BaseModule;

import java.util.List;

public class SearchEntity extends BaseModule {
    public List<String> list;
}
