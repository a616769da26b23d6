package com.zenvera.gbcopy.config;

public enum SystemMode {
    C_DTD, S_DTD, B_FTD, PUSH_FILE, PUSH_DIR;
}
// copy (at local/remote) different content to distination
// sync in case source and target is same
// backup src and store in distination directory
// send files to server
// receive files from server
