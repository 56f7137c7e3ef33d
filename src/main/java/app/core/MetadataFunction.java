package app.core;

import android.content.Context;

/**
 * Async transform with three variants selected by {@link #variant}. The first two get a result from
 * the storage object held in {@link #target} for the request in {@link #argument}, log a metadata
 * update event for it and return it. The third loads a result for the context held in
 * {@link #argument}.
 */
public final class MetadataFunction implements AsyncTransform {

  public final int variant;
  public final Object target;
  public final Object argument;

  public MetadataFunction(int variant, Object target, Object argument) {
    this.variant = variant;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final PendingResult apply(Object input) {
    // Cases 0 and 1 run identical steps. Any variant other than 0 or 1 takes the context loader
    // branch. The input argument is not used by any branch.
    switch (this.variant) {
      case 0: {
        dramerex.qc3 controller = (dramerex.qc3) this.target;
        dramerex.vi3 logger = controller.d;
        // The same future is handed to the logger and returned, so it must also be a
        // TrackedOperation or the cast throws.
        ResultFuture result = controller.a.a((dramerex.rm2) this.argument);
        logger.a(dramerex.yk0.EVENT_ID_ORCAS_STORAGE_UPDATE_METADATA, (TrackedOperation) result);
        return result;
      }
      case 1: {
        dramerex.qc3 controller = (dramerex.qc3) this.target;
        dramerex.vi3 logger = controller.d;
        ResultFuture result = controller.a.a((dramerex.rm2) this.argument);
        logger.a(dramerex.yk0.EVENT_ID_ORCAS_STORAGE_UPDATE_METADATA, (TrackedOperation) result);
        return result;
      }
      default:
        // argument must be a Context in this branch.
        return ((ContextLoader) ((dramerex.f7) this.target).b.f.get()).load((Context) this.argument);
    }
  }
}
