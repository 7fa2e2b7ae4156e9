#!/usr/bin/env python3
"""Stand-in for the network between this machine and the VPN servers of the backend stand-in.

A TUN device routes 10.77.0.0/24; each server of stubs/backend/data/backend/servers.json answers
ICMP echo (the device's ping) after its own round-trip time ("rtt", in ms), so pings and ping
sorting give real, distinct times; any other address there does not answer, nor does a server
taken down by a line "down <ip>" on its standard input (until "up <ip>"). It carries nothing
else. Run as root; it stops when its standard input closes (the process that started it ended).
"""
import fcntl, json, os, struct, sys, threading, time

TUNSETIFF, IFF_TUN, IFF_NO_PI = 0x400454ca, 0x0001, 0x1000
here = os.path.dirname(os.path.abspath(__file__))
servers = json.load(open(os.path.join(here, '..', 'backend', 'data', 'backend', 'servers.json')))
rtt = {s['ip']: s['rtt'] / 1000.0 for group in servers.values() for s in group}

tun = os.open('/dev/net/tun', os.O_RDWR)
fcntl.ioctl(tun, TUNSETIFF, struct.pack('16sH', b'vpnservers', IFF_TUN | IFF_NO_PI))
os.system('ip addr add 10.77.0.1/24 dev vpnservers && ip link set vpnservers up')


def checksum(data):
    if len(data) % 2:
        data += b'\0'
    total = sum(struct.unpack('!%dH' % (len(data) // 2), data))
    total = (total >> 16) + (total & 0xffff)
    return ~(total + (total >> 16)) & 0xffff


def reply(packet):
    """The echo reply to an IPv4 ICMP echo request, or None."""
    header = (packet[0] & 0x0f) * 4
    if packet[0] >> 4 != 4 or packet[9] != 1 or packet[header] != 8:
        return None
    src, dst = packet[12:16], packet[16:20]
    icmp = bytearray(packet[header:])
    icmp[0], icmp[2:4] = 0, b'\0\0'
    icmp[2:4] = struct.pack('!H', checksum(bytes(icmp)))
    ip = bytearray(packet[:header])
    ip[12:16], ip[16:20], ip[10:12] = dst, src, b'\0\0'
    ip[10:12] = struct.pack('!H', checksum(bytes(ip)))
    return bytes(ip + icmp)


def answer(packet, delay):
    time.sleep(delay)
    os.write(tun, packet)


down = set()


def control():
    for line in sys.stdin:
        word, ip = (line.split() + ['', ''])[:2]
        (down.add if word == 'down' else down.discard)(ip)
    os._exit(0)


threading.Thread(target=control, daemon=True).start()
print('network stand-in up', flush=True)
while True:
    packet = os.read(tun, 65535)
    target = '.'.join(str(b) for b in packet[16:20])
    answered = reply(packet) if target in rtt and target not in down else None
    if answered:
        threading.Thread(target=answer, args=(answered, rtt[target]), daemon=True).start()
