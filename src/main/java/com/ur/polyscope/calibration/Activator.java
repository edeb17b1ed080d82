/*
 * Registers a ServiceBinderImpl under the ServicesBinder interface name when the OSGi bundle
 * starts. Stopping does nothing, and the OSGi framework unregisters a stopping bundle's services
 * itself.
 */
package com.ur.polyscope.calibration;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {


    public void start(BundleContext context) throws Exception {
        context.registerService(ServicesBinder.class.getName(),new ServiceBinderImpl(),null);
    }

    public void stop(BundleContext context) throws Exception {
    }

}
