/*
 * Registers a gRPC channel provider that is always available and ranks 8 or 3 depending on a
 * class-loader check.
 */
package io.grpc.a;

import io.grpc.ManagedChannelProvider;

public final class a_2 extends ManagedChannelProvider {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int priority(){
        return io.grpc.a_2.a(getClass().getClassLoader()) ? 8 : 3;
    }
}
