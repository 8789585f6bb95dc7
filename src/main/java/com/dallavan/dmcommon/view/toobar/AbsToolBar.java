/*
 * Module-local subclass of the shared toolbar base that adds nothing; subclasses pass their
 * builder params straight through.
 */
package com.dallavan.dmcommon.view.toobar;

/**
 * ToolBar基类（同检查预约模块的AbsToolBar）
 */
public abstract class AbsToolBar<P extends AbsToolBar.Builder.Params> extends com.dallavan.checkcommon.view.toobar.AbsToolBar<P> {

    protected AbsToolBar(P params) {
        super(params);
    }
}
