// Stands in for BokeCC's CCStreamCallback (events of a stream back-end).
package com.bokecc.common.stream;

public interface CCStreamCallback {
    void onInitSuccess();

    void onPublishSuccess(String streamId);
}
