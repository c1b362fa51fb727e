/*
 * Outer wrapper: inherited error plus one BaoKuanObject under info.
 */
package com.galvebex.module.baokuan_shangpin;

import com.galvebex.module.BaseModule;

/**
 * 第一层
 */
public class BaoKuanEntity extends BaseModule
{
    public BaoKuanObject info;

}
