// Stands in for BokeCC's CCStreamPlayerCallback (events of a stream back-end's media player).
package com.bokecc.common.stream;

public interface CCStreamPlayerCallback {
}
