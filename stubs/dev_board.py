#!/usr/bin/env python3
"""Stand-in for the development board with the temperature sensor, which the sketch reads on COM6.

Makes a pseudo-terminal, links it as COM6 in the current folder and sends each raw count
given on the command line as two bytes, high byte first, one reading a second, cycling
through the list until it is stopped (SIGTERM or Ctrl-C); then it removes the link.
Usage: python3 stubs/dev_board.py 300 420
"""
import os
import pty
import signal
import sys
import time
import tty

LINK = "COM6"


def main(counts):
    master, slave = pty.openpty()
    tty.setraw(slave)
    if os.path.lexists(LINK):
        os.remove(LINK)
    os.symlink(os.ttyname(slave), LINK)
    print(os.ttyname(slave), flush=True)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        while True:
            for count in counts:
                os.write(master, bytes([count >> 8 & 0xFF, count & 0xFF]))
                time.sleep(1)
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(LINK)


if __name__ == "__main__":
    main([int(arg) for arg in sys.argv[1:]])
