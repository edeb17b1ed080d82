// Stand-in for the host program (teach-pendant host): reads the stand-in's installation file (properties: tcp = x,y,z,rx,ry,rz).
package com.ur.view.polyscope.persistence.installation;

import com.ur.monitor.model.Pose6d;

import gui.installation.RobotInstallation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RobotInstallationPersistence {

    public static RobotInstallation load(File file) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        String[] parts = properties.getProperty("tcp", "0,0,0,0,0,0").split(",");
        double[] tcp = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            tcp[i] = Double.parseDouble(parts[i].trim());
        }
        return new RobotInstallation(new Pose6d(tcp));
    }
}
