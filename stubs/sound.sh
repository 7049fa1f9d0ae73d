# Stand-in for a sound card: starts PulseAudio with a null sink, which plays in real time into nothing,
# unless one runs. Its monitor records what played: parec -d null.monitor
pulseaudio --check || pulseaudio -D --exit-idle-time=-1 -n --load=module-null-sink --load=module-native-protocol-unix
