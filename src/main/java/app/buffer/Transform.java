package app.buffer;

import app.options.RequestOptions;

import app.resource.Result;

/**
 * Turns a resource into another resource, using the given options.
 */
public interface Transform {
  /**
   * Returns the transformed result, which may be the input object itself.
   */
  Result apply(Result data, RequestOptions request);
}
