/*
 * Resumes a suspended DictionaryRepository.syncWords call. Each invokeSuspend stores the delivered
 * result, ORs Integer.MIN_VALUE into labelBits so the sign bit is set, and re-enters syncWords
 * with this object as its continuation. The owner is fixed at construction.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import holders.ResultHolder;
import kotlin.jvm.functions.Function1;

// Suspend state of DictionaryRepository.syncWords
public final class ContinuationState extends ContinuationImpl {
  public final DictionaryRepository owner;
  public Function1 onResult;
  public Object result;
  public int labelBits;
  public ResultHolder resultHolder;

  public ContinuationState(DictionaryRepository owner, ContinuationImpl completion)
  {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result)
  {
    this.result = result;
    labelBits |= Integer.MIN_VALUE;
    return DictionaryRepository.syncWords(owner, null, this);
  }
}
