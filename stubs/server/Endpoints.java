package server;

/** The endpoints of one app module; each registers its handlers with s.on(path, handler). */
public interface Endpoints {
    void register(HospitalServer s);
}
