/*
 * Declares no members of its own and carries only what BaseModule defines.
 */
package com.galvebex.module.register;

import com.galvebex.module.BaseModule;

public class EfficacyCode extends BaseModule {
}
