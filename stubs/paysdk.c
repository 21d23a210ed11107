/* Stand-in for the SDK's native library: an empty shared library, built by the build as libpaysdk.so. */
