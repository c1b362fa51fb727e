/*
 * Holds one list field of Assets entries, alongside BaseModule's inherited members.
 */
package com.galvebex.module.me;

import com.galvebex.module.BaseModule;

import java.util.List;

public class AssetsList extends BaseModule {
    public List<Assets> list;
}
