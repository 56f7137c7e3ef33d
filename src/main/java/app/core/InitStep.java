/*
 * Engine initialization step whose kind selects one of two checks, each returning Boolean.TRUE on
 * success. Kind 0 accepts metadata only when it is non-null and passes the owner's c_3 check;
 * otherwise it hands the invalid-metadata skip event id to the owner and throws
 * EngineInitException with code 1. Any other kind needs a non-null entry, or throws with code 3.
 */
package app.core;

import android.os.Build;

import java.io.File;

public final class InitStep implements Mapper {
    public final int kind;
    public final dramerex.w53 owner;

    public InitStep(dramerex.w53 engine, int i) {
        this.kind = i;
        this.owner = engine;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                dramerex.rm2 metadata = (dramerex.rm2) obj;
                dramerex.w53 engine = this.owner;
                if (!engine.c_3.b(metadata) || metadata == null) {
                    engine.d.b(dramerex.yk0.EVENT_ID_DG_ENGINE_INIT_SKIP_INVALID_METADATA);
                    throw new EngineInitException(1);
                }
                return Boolean.TRUE;
            default:
                dramerex.fm2 entry = (dramerex.fm2) obj;
                if (entry == null) {
                    throw new EngineInitException(3);
                }
                File file = entry.b;
                // From API 34 the file is made read-only before the VM-load event goes out,
                // because the platform refuses to load dynamic code from writable files.
                if (Build.VERSION.SDK_INT >= 34) {
                    file.setReadOnly();
                }
                dramerex.w53 loader = this.owner;
                loader.d.a(dramerex.yk0.EVENT_ID_DG_ENGINE_INIT_VM_LOAD, new SwitchTask(20, loader, entry));
                return Boolean.TRUE;
        }
    }
}
