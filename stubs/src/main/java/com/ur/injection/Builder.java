// Stand-in for the host program (teach-pendant host): handed to a bundle's binder after binding; no members.
package com.ur.injection;

public interface Builder {
}
