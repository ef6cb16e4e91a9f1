/*
 * Declares a contract for resolving a request to a file and writing responses.
 */
package app.bridge;

import java.io.File;

import app.request.FetchRequest;

import app.response.FetchResponse;

public interface FileLocator {
    File locateFile(FetchRequest request);

    void writeResponse(FetchRequest request, FetchResponse response);
}
