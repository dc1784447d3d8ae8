/*
 * Declares a remote-run contract: connect and check the link, hold a RemoteIsight, set input and
 * output files, start, poll status, notify and shut down.
 */
package com.elranex.isight.clients.remoteisight;

public interface PersistentSimcode
{

    public boolean connectionIsEstablished();

    public void connect();

    public void setRemoteIsight(RemoteIsight remoteIsight);

    public RemoteIsight getRemoteIsight();

    public void esi_IOFiles(String inputFile, String outputFile);

    public void esi_StartMainLoop();

    public int esi_CheckStatus();

    public void esi_Shutdown();

    public void notifyIsight(String fileName);

    public void exiting();

}
